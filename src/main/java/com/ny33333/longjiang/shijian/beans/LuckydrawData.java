/*
 * Holds a lucky draw result: a lottery flag and a score as ints plus a DrawData object, each with
 * a plain getter and setter.
 */
package com.ny33333.longjiang.shijian.beans;

public class LuckydrawData {
	int letteryFlag;
	int score;
	DrawData drawData;

	public int getLetteryFlag() {
		return letteryFlag;
	}

	public void setLetteryFlag(int letteryFlag) {
		this.letteryFlag = letteryFlag;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public DrawData getDrawData() {
		return drawData;
	}

	public void setDrawData(DrawData drawData) {
		this.drawData = drawData;
	}

}
