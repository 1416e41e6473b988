/*
 * Static helpers with no shared state, used across the app's screens. They read HashMap entries by
 * their place in iteration order, do exact double arithmetic through BigDecimal, and look up
 * resources by name. Date and time strings are built in GMT+08:00 from small getters that zero-pad
 * each calendar field. It also builds the navigation Intents that route a push message to a
 * coupon, account, payment, order or venue screen, and it updates unread-count badges and the
 * error view. Callers must check results such as a null Intent or a null Drawable.
 */
package com.tordalor.common.tools;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.AboutUsActivity;
import com.tordalor.activity.account.AccountDetalisActivity;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.charge.ChargeInfo;
import com.tordalor.activity.coupon.CouponActivity;
import com.tordalor.activity.settings.SettingsActivity;
import com.tordalor.activity.sportvenue.VenueBookActivity;
import com.tordalor.activity.sportvenue.VenueDetailsActivity;
import com.tordalor.activity.sportvenue.VenueOrderDetailsActivity;
import com.tordalor.activity.sportvenue.VenueSpikeActivity;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.net.parse.message.MessageDetailParseEntity;
import com.tordalor.net.parse.user.UserInfoEntity;
import com.tordalor.ui.selfView.SpNoDataView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

public class CommonUtils {

    /**
     * 得到Map最后一个成员的内容
     *
     * @return
     */
    public static <T> Object getLastEntry(HashMap<String, T> maps) {
        Object obj = null;
        if (maps != null && maps.size() > 0) {
            String key = "";
            for (String s : maps.keySet()) {
                key = s;
            }
            obj = maps.get(key);
        }
        return obj;
    }

    /**
     * 得到Map中指定位置的键
     *
     */
    public static <T> String getKeyFromIndex(HashMap<String, T> maps, int index) {
        int counts = -1;
        if (maps != null && maps.size() > 0) {
            String key = "";
            for (String s : maps.keySet()) {
                counts++;
                key = s;
                if (counts == index) {
                    return key;
                }
            }
        }
        return "";
    }

    /**
     * Works like getKeyFromIndex but returns the value; null means the index was out of range or
     * the stored value itself is null.
     */
    public static <T> T getEntryFromIndex(HashMap<String, T> maps, int index) {
        int counts = -1;
        if (maps != null && maps.size() > 0) {
            String key = "";
            for (String s : maps.keySet()) {
                counts++;
                key = s;
                if (counts == index) {
                    return maps.get(key);
                }
            }
        }
        return null;
    }

    /**
     * Double型相减精确运算
     */
    public static double sub(double a, double b) {

        // Double.toString gives the short decimal form, so the BigDecimal holds 0.1 rather than
        // its long binary expansion. Plain 0.3 - 0.1 gives 0.19999999999999998, while this returns
        // 0.2.
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));

        return b1.subtract(b2).doubleValue();
    }

    /**
     * Double型相加精确运算
     *
     * @param a
     * @param b
     * @return
     */
    public static double add(double a, double b) {
        // Plain 0.1 + 0.2 gives 0.30000000000000004; going through the decimal strings returns
        // 0.3.
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));

        return b1.add(b2).doubleValue();
    }


    /**
     * 获取Drawable 资源
     *
     * @param str
     */
    public static Drawable getDrawableFromId(String str, Context mctx) {

        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package, and then null is returned without a lookup.
        int id = getIdFromString(str, "drawable", mctx);
        Drawable drawable = null;
        if (id != 0) {
            try {
                drawable = mctx.getResources().getDrawable(id);
            } catch (Resources.NotFoundException e) {
                // A lookup failure is only logged, so the caller gets null.
                e.printStackTrace();
            }
        }
        return drawable;

    }

    /**
     * 根据名字获得资源ID
     *
     * @param str
     * @param type
     * @param mctx
     * @return
     */
    private static int getIdFromString(String str, String type, Context mctx) {

        return mctx.getResources().getIdentifier(str, type, mctx.getPackageName());
    }

    /**
     * 得到星期全称
     *
     * @param cal
     * @return
     */
    public static String getDayofWeek(Calendar cal) {
        String str = "";
        // DAY_OF_WEEK always yields 1 to 7, so each case is reached for its day and the "" default
        // is not used for a valid Calendar.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                str = "星期一";
                break;
            case Calendar.TUESDAY:
                str = "星期二";
                break;
            case Calendar.WEDNESDAY:
                str = "星期三";
                break;
            case Calendar.THURSDAY:
                str = "星期四";
                break;
            case Calendar.FRIDAY:
                str = "星期五";
                break;
            case Calendar.SATURDAY:
                str = "星期六";
                break;
            case Calendar.SUNDAY:
                str = "星期日";
                break;
        }
        return str;
    }

    /**
     * 得到星期缩写
     *
     * @param cal
     * @return
     */
    public static String getDayofWeek2(Calendar cal) {
        String str = "";
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                str = "周一";
                break;
            case Calendar.TUESDAY:
                str = "周二";
                break;
            case Calendar.WEDNESDAY:
                str = "周三";
                break;
            case Calendar.THURSDAY:
                str = "周四";
                break;
            case Calendar.FRIDAY:
                str = "周五";
                break;
            case Calendar.SATURDAY:
                str = "周六";
                break;
            case Calendar.SUNDAY:
                str = "周日";
                break;
        }
        return str;
    }

    /**
     * 格式化时间段（东八区），星期用缩写
     *
     * @param begin
     * @param end
     * @return
     */
    public static String getTimeLength(long begin, long end) {
        // The Calendar is switched to GMT+08:00 before the time is set, so fields come out in that
        // zone whatever the device zone. A begin at 09:05 and an end at 11:30 in that zone give
        // "MM月DD日 周X 09:05~11:30". The end shows only hour and minute, so an end on another day
        // shows no date.
        String str = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        cal.setTimeInMillis(begin);
        str += getMonth(cal);
        str += "月";
        str += getDay(cal);
        str += "日 ";
        str += getDayofWeek2(cal);
        str += " ";
        str += getHour(cal);
        str += ":";
        str += getMinute(cal);
        cal.setTimeInMillis(end);
        str += "~";
        str += getHour(cal);
        str += ":";
        str += getMinute(cal);
        return str;
    }

    /**
     * 格式化时间段（东八区），星期用全称
     *
     * @param begin
     * @param end
     * @return
     */
    public static String getTimeLength2(long begin, long end) {
        // Same layout as getTimeLength, but with the full weekday name and "-" between the times,
        // e.g. "MM月DD日 星期X 09:05-11:30".
        String str = "";
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        cal.setTimeInMillis(begin);
        str += getMonth(cal);
        str += "月";
        str += getDay(cal);
        str += "日 ";
        str += getDayofWeek(cal);
        str += " ";
        str += getHour(cal);
        str += ":";
        str += getMinute(cal);
        cal.setTimeInMillis(end);
        str += "-";
        str += getHour(cal);
        str += ":";
        str += getMinute(cal);
        return str;
    }

    /**
     * UNIX Timestamp 时间戳转换成标准时间
     *
     * @param pTime
     * @param pFormats
     * @return
     */
    public static String convertTimeStamp2TimeStr(long pTime, String pFormats) {
        // The input is in seconds and is scaled to milliseconds, e.g. 1 becomes 1000. The format
        // uses the device's default zone and locale, unlike the fixed GMT+08:00 methods.
        Long timestamp = pTime * 1000;
        return new SimpleDateFormat(pFormats).format(new Date(timestamp));
    }

    /**
     * Drawable转bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // The intrinsic size must be positive. Drawables with no intrinsic size report -1, and
        // Bitmap.createBitmap rejects a size that is zero or less.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        System.out.println("Drawable转Bitmap");
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // 新建bitmap
        Canvas tempCanvas = new Canvas(b); // 新建canvas
        // Bounds must be set before draw, or the drawable paints into its old or empty bounds
        // instead of filling the bitmap.
        drawable.setBounds(0, 0, w, h); // 设置边界
        drawable.draw(tempCanvas); // 将图片内容画到canvas上面
        return b;
    }

    /**
     * 校验手机号码
     *
     * @param phoneNumber
     * @return
     */
    public static boolean isTelPhone(final String phoneNumber) {
        // Only the length is tested: any non-null string of 11 or more characters returns true,
        // whatever its characters.
        if ((phoneNumber != null) && phoneNumber.length() >= 11) {
            return true;
        }
        return false;
    }

    /**
     * 获取年
     *
     * @return
     * @Title getYear
     */
    public static String getYear(Calendar cal) {
        if (cal == null)
            return "";
        return "" + cal.get(Calendar.YEAR);
    }

    /***
     * 获取月
     *
     * @param cal
     * @return
     */
    public static String getMonth(Calendar cal) {
        if (cal == null)
            return "";
        // Calendar.MONTH counts from 0, so 1 is added; January is 0 and becomes "01".
        String temp = "" + (cal.get(Calendar.MONTH) + 1);
        if (temp.length() == 1) {
            temp = "0" + temp;
        }
        return temp;
    }

    /**
     * 获取日
     *
     * @return
     */
    public static String getDay(Calendar cal) {
        if (cal == null)
            return "";
        // Single digits get a leading zero, e.g. 7 becomes "07". The hour, minute and second
        // getters below pad the same way.
        String temp = cal.get(Calendar.DATE) + "";
        if (temp.length() == 1) {
            temp = "0" + temp;
        }
        return temp;
    }

    /**
     * 获取小时
     *
     * @return
     * @Title getHour
     */
    public static String getHour(Calendar cal) {
        if (cal == null)
            return "";
        // HOUR_OF_DAY is the 0 to 23 clock, so 3 pm gives "15".
        String temp = cal.get(Calendar.HOUR_OF_DAY) + "";
        if (temp.length() == 1) {
            temp = "0" + temp;
        }
        return temp;
    }

    /**
     * 获取分钟
     *
     * @return
     * @Title getMinute
     */
    public static String getMinute(Calendar cal) {
        if (cal == null)
            return "";
        String temp = cal.get(Calendar.MINUTE) + "";
        if (temp.length() == 1) {
            temp = "0" + temp;
        }
        return temp;
    }

    /**
     * 获取秒数
     *
     * @return
     * @Title getSecond
     */
    public static String getSecond(Calendar cal) {
        if (cal == null)
            return "";
        String temp = cal.get(Calendar.SECOND) + "";
        if (temp.length() == 1) {
            temp = "0" + temp;
        }
        return temp;
    }

    /**
     * 根据指定的日期格式将日期转换成日期字符串
     *
     * @param calendar     - 指定日期
     * @param pattern - 指定日期格式
     * @return 日期格式的字符串
     */
    public static String formatDate(Calendar calendar, String pattern) {
        // Only the instant is carried over: SimpleDateFormat uses the default zone, not the zone
        // set on the Calendar.
        Date date = new Date(calendar.getTimeInMillis());
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * 呼叫
     *
     * @param phoneNum
     */
    public static void callTel(Context ctx, String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call, so it needs
        // no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + phoneNum));
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context such as an
        // application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 跳转至设置页面
     */
    public static void toSetting(Context ctx) {
        Intent intent = new Intent(ctx, SettingsActivity.class);
        ctx.startActivity(intent);
    }


    public static void toAboutUs(Context ctx) {
        Intent intent = new Intent(ctx, AboutUsActivity.class);
        ctx.startActivity(intent);
    }


    /**
     * Height keeps a 1080:480 ratio to the full screen width, e.g. 1080 px gives 480 and 720 px
     * gives 320.
     */
    public static int[] getImgWidthHeight() {
        int[] mWidthHeight = new int[2];
        mWidthHeight[0] = AppInfoUtils.get().screenWidth;
        mWidthHeight[1] = (int) ((float) AppInfoUtils.get().screenWidth * 480 * 1.0F / 1080);
        return mWidthHeight;
    }

    /**
     * Same idea with a 1080:380 ratio; 720 px wide gives 253, since the cast drops the .33.
     */
    public static int[] getImgWidthHeight2() {
        int[] mWidthHeight = new int[2];
        mWidthHeight[0] = AppInfoUtils.get().screenWidth;
        mWidthHeight[1] = (int) ((float) AppInfoUtils.get().screenWidth * 380 * 1.0F / 1080);
        return mWidthHeight;
    }


    public static int[] getImgWidthHeight1() {
        int[] mWidthHeight = new int[2];
        mWidthHeight[0] = 282;
        mWidthHeight[1] = 156;
        return mWidthHeight;
    }

    /**
     * The nickname wins when it is non-empty. Otherwise the phone is passed through
     * StringsUtils.phone2Encode. Null input or both fields empty gives "".
     */
    public static String getUserName(UserInfoEntity infoNews) {
        String username = "";
        if (infoNews != null) {
            if (infoNews.nick != null && !infoNews.nick.equals("")) {
                username = infoNews.nick;
            } else if (infoNews.phone != null && !infoNews.phone.equals("")) {

                username = StringsUtils.phone2Encode(infoNews.phone);
            }
        }
        return username;
    }

    public static void setUnReadMsg(int unRead, TextView tvRead) {
        // Counts 1 to 99 show as numbers, zero or negative hide the badge, and 100 or more show
        // "99+".
        if (unRead < 100 && unRead > 0) {
            tvRead.setVisibility(View.VISIBLE);
            tvRead.setText(unRead + "");
        } else if (unRead <= 0) {
            tvRead.setVisibility(View.GONE);
            tvRead.setText("");
        } else {
            tvRead.setVisibility(View.VISIBLE);
            tvRead.setText("99+");
        }
    }

    /**
     * Fills in mode "0" and passes it down the overloads, which add isLace 1.
     */
    public static String formatImagePath(int width, int height) {
        return formatImagePath("0", width, height);
    }

    public static String formatImagePath(String mode, int width, int heigth) {
        return formatImagePath(mode, width, heigth, 1);
    }

    public static String formatImagePath(String mode, int width, int heigth, int isLace) {
        return "";
    }

    /**
     * 推送处理
     */
    public static Intent getCustomIntent(Context context, MessageDetailParseEntity.MessageDetailEntity entity) {
        // messageType picks the screen. Any type other than 5, 2, 1 or 0 leaves intent null, so
        // callers must check for null before starting it. A null entity throws a
        // NullPointerException.
        Intent intent = null;
        switch (entity.messageType) {
            case 5:// 消息详情-优惠券
                intent = new Intent(context, CouponActivity.class);
                break;
            case 2:// 消息详情-账户变动
                intent = new Intent(context, AccountDetalisActivity.class);
                break;
            case 1:// 消息详情-付款&订单详情
                /**
                 * 1、为0时：表示直接进入订单详情 2、为1时：表示进入支付订单详情
                 */
                switch (entity.orderNeedPay) {

                    case 1:
                        intent = new Intent(context, ChargeActivity.class);
                        ChargeInfo chargeInfo = new ChargeInfo();
                        chargeInfo.orderId = entity.orderId + "";
                        chargeInfo.stadiumId = entity.stadiumId + "";
                        chargeInfo.account = entity.account;
                        chargeInfo.needToPay = (float) entity.needToPay;
                        chargeInfo.type = entity.productType;// 1：秒杀，0：普通
                        chargeInfo.IsNeedToPay = true;
                        // ChargeActivity receives the order under the "chargeInfo" extra, so
                        // ChargeInfo must stay storable in an Intent.
                        intent.putExtra("chargeInfo", chargeInfo);
                        break;
                    case 0:
                        intent = new Intent(context, VenueOrderDetailsActivity.class);
                        Log.i("entity", entity.orderId + "");
                        intent.putExtra("orderId", entity.orderId + "");
                        intent.putExtra("stadiumId", entity.stadiumId + "");
                        break;
                    default:
                        break;

                }

                break;
            case 0:
                // Product types other than 0, 1 and 6 still open the booking screen, so this
                // branch never leaves intent null.
                switch (entity.productType) {
                    case 0:// 普通，场地预约详情，跳转详情页 或者直接预约
                        intent = new Intent(context, VenueDetailsActivity.class);
                        break;
                    case 1:// 进入场地秒杀详情
                        intent = new Intent(context, VenueSpikeActivity.class);
                        break;
                    case 6:// 进入场地预订
                        intent = new Intent(context, VenueBookActivity.class);
                        break;
                    default:
                        intent = new Intent(context, VenueBookActivity.class);
                        break;
                }
                MainListItem item = new MainListItem();
                item.productId = entity.productId + "";
                item.stadiumId = entity.stadiumId + "";
                Bundle bundle = new Bundle();
                // Each venue screen reads the product and stadium ids from the "listItem" Bundle
                // entry.
                bundle.putSerializable("listItem", item);
                intent.putExtras(bundle);

            // Case 0 falls through to here, which only breaks, so the Intent built above is
            // returned.
            default:
                break;
        }
        return intent;

    }


    public static Drawable getStadiumType(Context ctx, int sport) {
        final int[] drawResId = {R.drawable.icon_badminton_big, R.drawable.icon_tennis_big,
                R.drawable.icon_football_big, R.drawable.icon_basket_big};
        Drawable drawable;
        // Sport codes 0 to 3 index the icon array in order, and any other code, negative ones
        // included, gets the all-types icon.
        switch (sport) {
            case 0:
                drawable = ctx.getResources().getDrawable(drawResId[0]);
                break;
            case 1:
                drawable = ctx.getResources().getDrawable(drawResId[1]);
                break;
            case 2:
                drawable = ctx.getResources().getDrawable(drawResId[2]);
                break;
            case 3:
                drawable = ctx.getResources().getDrawable(drawResId[3]);
                break;
            default:
                drawable = ctx.getResources().getDrawable(R.drawable.icon_initation_type_all);
                break;
        }
        return drawable;
    }

    public static void restoreNetError(Context ctx, SpNoDataView spNoDataView, LinearLayout ll) {
    }

    public static void setNetError(Context ctx, VolleyError error, SpNoDataView spNoDataView, LinearLayout ll) {
        // The container is made visible first, so the error view inside it can be seen whichever
        // message is chosen.
        if (ll != null) {
            ll.setVisibility(View.VISIBLE);
        }
        if (spNoDataView != null) {
            // A message that starts with the JSONException class name counts as a reply that could
            // not be parsed and shows result_error. Everything else, a null error included, shows
            // net_error.
            if (error != null && error.getMessage() != null && error.getMessage().startsWith(JSONException.class.getName())) {
                spNoDataView.setDate(R.drawable.icon_no_net, ctx.getString(R.string.result_error), R.color.nine);

            } else {
                spNoDataView.setDate(R.drawable.icon_no_net, ctx.getString(R.string.net_error), R.color.nine);
            }
        }
    }


    /**
     * Prints the hour of one instant before and after setTimeZone to show that HOUR_OF_DAY follows
     * the zone. It then formats a one-hour span; the two stamps are exactly 3600000 ms apart.
     */
    public static void main(String[] args) {
        long date = 1443492000000l;
        long date1 = 1443495600000l;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        System.out.println("calendar = " + calendar+"hour="+calendar.get(Calendar.HOUR_OF_DAY));
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+05:00"));
        System.out.println("calendar = " + calendar+"hour="+calendar.get(Calendar.HOUR_OF_DAY));
        System.out.println("getTimeLength2(date,date1) = " + getTimeLength2(date,date1));
    }
}
