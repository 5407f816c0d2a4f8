/*
 * Parcelable holder for one game order. It is filled through setters, and several fields are read
 * back under other names: productName via getGoodsName, productDesc via getTips, extraInfo via
 * getParam, quantity via getExchange and totalPrice via getAmount. The object can cross components
 * in an Intent because writeToParcel and the Parcel constructor move the same seven fields in the
 * same order.
 */
package com.obsalio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏的订单：SDK7477.payment 写入，收银台（PaymentFragment、PayH5Fragment）按各自的名字读出同一份数据
 */
public final class OrderInfo implements Parcelable
{
	private double totalPrice;
	private String serverId;
	private String productName;
	private String outTradeNo;
	private String productDesc;
	private String extraInfo;
	private int quantity;

	public OrderInfo()
	{
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: double, five strings, then int.
	 * Adding, dropping or reordering a field on one side only misreads every value after it.
	 */
	private OrderInfo(Parcel in)
	{
		totalPrice = in.readDouble();
		serverId = in.readString();
		productName = in.readString();
		outTradeNo = in.readString();
		productDesc = in.readString();
		extraInfo = in.readString();
		quantity = in.readInt();
	}

	public final void setTotalPrice(double totalPrice)
	{
		this.totalPrice = totalPrice;
	}

	/** 支付金额（元） */
	public final double getAmount()
	{
		return totalPrice;
	}

	public final String getServerId()
	{
		return serverId;
	}

	public final void setServerId(String serverId)
	{
		this.serverId = serverId;
	}

	public final void setProductName(String productName)
	{
		this.productName = productName;
	}

	public final String getGoodsName()
	{
		return productName;
	}

	/** 游戏自定义订单号 */
	public final String getOutTradeNo()
	{
		return outTradeNo;
	}

	public final void setOutTradeNo(String outTradeNo)
	{
		this.outTradeNo = outTradeNo;
	}

	public final void setProductDesc(String productDesc)
	{
		this.productDesc = productDesc;
	}

	public final String getTips()
	{
		return productDesc;
	}

	public final void setExtraInfo(String extraInfo)
	{
		this.extraInfo = extraInfo;
	}

	/** 透传参数 */
	public final String getParam()
	{
		return extraInfo;
	}

	public final void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	public final int getExchange()
	{
		return quantity;
	}

	@Override
	public int describeContents()
	{
		// 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeDouble(totalPrice);
		dest.writeString(serverId);
		dest.writeString(productName);
		dest.writeString(outTradeNo);
		dest.writeString(productDesc);
		dest.writeString(extraInfo);
		dest.writeInt(quantity);
	}

	/**
	 * Android needs a public static field named CREATOR to rebuild an OrderInfo from a Parcel and
	 * to create typed arrays.
	 */
	public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>()
	{
		@Override
		public OrderInfo createFromParcel(Parcel in)
		{
			return new OrderInfo(in);
		}

		@Override
		public OrderInfo[] newArray(int size)
		{
			return new OrderInfo[size];
		}
	};
}
