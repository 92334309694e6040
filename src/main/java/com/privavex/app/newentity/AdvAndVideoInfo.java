/*
 * Plain bean that pairs a list of home advert pictures with a list of GroupInfo groups, storing
 * and returning both lists exactly as given.
 */
package com.privavex.app.newentity;

import com.privavex.app.entity.Advs;

import java.util.List;

public class AdvAndVideoInfo {
	private List<Advs> homeAdvPics;
	private List<GroupInfo>list;
	public List<Advs> getHomeAdvPics() {
		return homeAdvPics;
	}
	public List<GroupInfo> getList() {
		return list;
	}
	public void setHomeAdvPics(List<Advs> homeAdvPics) {
		this.homeAdvPics = homeAdvPics;
	}
	public void setList(List<GroupInfo> list) {
		this.list = list;
	}
}
