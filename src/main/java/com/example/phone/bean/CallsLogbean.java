/*
 * Holds one call-log entry in public fields. Callers fill them directly or through one of three
 * constructors, which differ only in whether they also set the time of day and the today flag. The
 * class is Serializable, so an entry can be passed whole.
 */
package com.example.phone.bean;

import java.io.Serializable;

/**
 * 获取通话记录的bean
 * 
 * 
 */
public class CallsLogbean implements Serializable {
	/**
	 * Fixed, so serialized entries stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 8338952706417457410L;
	public int id;
	public String number;// 通话号码
	public String date;// 通话日期
	public String duraction;// 通话时长 /s
	public String name; // 联系人名字
	public int type; // 类型
	public boolean istoday=false;//true 表示日期是今天 false 不是今天
	public String time; // 通话当天 具体时间
	public CallsLogbean() {
		super();
	}

	/**
	 * Leaves time null and istoday at its false default.
	 */
	public CallsLogbean(int id, String number, String date, String duraction,
			String name, int type) {
		super();
		this.id = id;
		this.number = number;
		this.date = date;
		this.duraction = duraction;
		this.name = name;
		this.type = type;
	}

	public CallsLogbean(int id, String number, String date, String time,
                        String duraction, String name, int type) {
		super();
		this.id = id;
		this.number = number;
		this.date = date;
		this.time = time;
		this.duraction = duraction;
		this.name = name;
		this.type = type;
	}
	
	/**
	 * Same as the seven-argument form, but also lets the caller set istoday.
	 */
	public CallsLogbean(int id, String number, String date, String time,
			String duraction, String name, int type, boolean istoday) {
		super();
		this.id = id;
		this.number = number;
		this.date = date;
		this.time = time;
		this.duraction = duraction;
		this.name = name;
		this.type = type;
		this.istoday = istoday;
	}

}
