package com.tordalor.activity.charge;

import java.io.Serializable;

public class ChargeInfo implements Serializable {
	public double account = 0;
	public float needToPay = 0;// 需要支付的费用
	public String orderId = "";
	public String stadiumId = "";
	public int type = 0;//0我去充值 1去在线订场

	public boolean IsNeedToPay = false;//是否是充值订场
	public boolean bookType = false;//是否是代付订场 false自己订 true代订

	public boolean IsOrderSkip = false;//是否是留下在这个界面 直接refresh数据
}
