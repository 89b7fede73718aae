/*
 * A plain holder for one parsed picture record, filled through its setters and read back through
 * its getters. All four fields are strings, num included, and each is null until it is set.
 */
package com.torlevo.fengjing1;

/**
 * 一条图片记录: 名字, 文件名(网址), 数量, 描述
 */
public class PicInfo {
	private String name;
	private String wangzhi;
	private String num;
	private String miaoshu;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWangzhi() {
		return wangzhi;
	}

	public void setWangzhi(String wangzhi) {
		this.wangzhi = wangzhi;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getMiaoshu() {
		return miaoshu;
	}

	public void setMiaoshu(String miaoshu) {
		this.miaoshu = miaoshu;
	}
}
