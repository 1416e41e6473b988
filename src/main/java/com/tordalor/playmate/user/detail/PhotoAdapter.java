/*
 * Builds the cells of the user photo grid, turning a list of image URL strings into square tiles a
 * quarter of the screen wide. An entry equal to "addPhoto" becomes a plain placeholder tile. Every
 * other entry becomes an inflated layout whose ProgressImageView loads its image through
 * createUri. How a cell looks depends on the static mode and selectImgs of
 * PlaymateUserPhotoActivity, so that activity sets both before the grid is drawn. The static
 * helpers for URIs, views and sizes work without an adapter instance.
 */
package com.tordalor.playmate.user.detail;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.fresco.HierarchyFactory;
import com.tordalor.fresco.ProgressImageView;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> pics;

    public PhotoAdapter(Context context, ArrayList<String> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        return pics != null ? pics.size() : 0;
    }
    @Override
    public int getViewTypeCount() {
        // Two view types let the grid recycle photo cells and add tiles separately, so a recycled
        // convertView always carries a Holder filled for its own type.
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        // The check uses equals, so any entry whose text is addPhoto is drawn as the add tile
        // (type 1) and everything else is type 0.
        return pics.get(position).equals("addPhoto") ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("PhotoAdapter","position="+position+"uri="+pics.get(position));
        Holder holder;
        if (convertView==null) {
            Log.i("PhotoAdapter","convertView == null");
            holder = new Holder();
            switch (getItemViewType(position)) {
                case 0:
                    convertView = createDraweeView(context, pics.get(position),true);

                    holder.draweeView =  (ProgressImageView) convertView.findViewById(R.id.progressIv);
                    holder.selectIv = (ImageView) convertView.findViewById(R.id.selectIv);
                    holder.alphaIv = (ImageView) convertView.findViewById(R.id.alphaIv);
                    break;
                case 1:
                    ImageView img = new ImageView(context);
                    img.setImageResource(R.drawable.icon_photo_defalut);
                    PhotoAdapter.createAbsParams(context, img);
                    holder.addView = img;
                    convertView =img;
                    break;
            }
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        // In show mode the add tile needs no rebinding, so only photo cells reload their image,
        // and their selection overlays are hidden.
        if(PlaymateUserPhotoActivity.mode == PlaymateUserPhotoActivity.SHOW_TIME){
            if(getItemViewType(position)==0){
                holder.alphaIv.setVisibility(View.GONE);
                holder.selectIv.setVisibility(View.GONE);
                Uri uri = PhotoAdapter.createUri(pics.get(position), true);
                holder.draweeView.setImageURI(uri);
            }
        }else{

            // Manage mode reads draweeView without a type check and indexes selectImgs by
            // position, which relies on the add tile having been removed so every position is a
            // photo with a flag.
            holder.draweeView.setImageURI(PhotoAdapter.createUri(pics.get(position), true));
            if(PlaymateUserPhotoActivity.selectImgs.get(position)){
                holder.alphaIv.setVisibility(View.VISIBLE);
                holder.selectIv.setVisibility(View.VISIBLE);
            }else{
                holder.alphaIv.setVisibility(View.GONE);
                holder.selectIv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    public static Uri createUri(String url,boolean urlSuffix){
        Uri uri;
        if (URLUtil.isNetworkUrl(url)&&urlSuffix) {
            uri = Uri.parse(url+ CommonUtils.formatImagePath(getPhotoViewWidth(),getPhotoViewWidth()));
        } else {
            uri = Uri.parse(url);
        }
        return uri;
    }
    public static View createDraweeView(Context context,String url,boolean urlSuffix){

        // Inflating with a null parent drops the root's XML layout params, so createAbsParams
        // supplies square AbsListView params that a GridView accepts.
        View view = LayoutInflater.from(context).inflate(R.layout.photo_page_item, null);
        PhotoAdapter.createAbsParams(context, view);
        ProgressImageView draweeView = (ProgressImageView)view.findViewById(R.id.progressIv);


        Uri uri = PhotoAdapter.createUri(url,urlSuffix);
        draweeView.setImageURI(uri);
        // The default hierarchy with bg_default is attached only when the view has none, so one
        // already set is kept.
        if (draweeView.getHierarchy()==null) {
            draweeView.setHierarchy(HierarchyFactory.getGenericDraweeHierarchy(context, R.drawable.bg_default));
        }
        return view;
    }
    /**
     * Same square sizing and padding as createAbsParams but for a RelativeLayout parent; the 8 dp
     * horizontal and 10 dp vertical padding sits inside the square, shrinking the image area.
     */
    public static RelativeLayout.LayoutParams createParams(Context context, View imgView) {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(getPhotoViewWidth(), getPhotoViewWidth());
        imgView.setPadding(AppInfoUtils.get().convertDip2Px(8), AppInfoUtils.get().
                        convertDip2Px(10), AppInfoUtils.get().convertDip2Px(8),
                AppInfoUtils.get().convertDip2Px(10));
        imgView.setLayoutParams(params);
        return params;
    }
    public static AbsListView.LayoutParams createAbsParams(Context context, View imgView) {
        AbsListView.LayoutParams params =
                new AbsListView.LayoutParams(getPhotoViewWidth(), getPhotoViewWidth());
        imgView.setPadding(AppInfoUtils.get().convertDip2Px(8), AppInfoUtils.get().
                        convertDip2Px(10), AppInfoUtils.get().convertDip2Px(8),
                AppInfoUtils.get().convertDip2Px(10));
        imgView.setLayoutParams(params);
        return params;
    }
    public static int getPhotoViewWidth(){
        // Splits the screen width minus 5 dp per side into four columns with integer division; on
        // a 1080 px screen where convertDip2Px(5) returns 15 this gives (1080 - 30) / 4 = 262 px.
        int width = (AppInfoUtils.get().screenWidth-AppInfoUtils.get().convertDip2Px(5)*2)/4;
        return width;
    }
    /**
     * A photo cell fills draweeView, selectIv and alphaIv; an add tile fills only addView.
     */
    class Holder{
        ProgressImageView draweeView;
        ImageView selectIv;
        ImageView alphaIv;
        ImageView addView;
    }
}
