/*
 * Decides whether a user level may perform an action. hasPowerForAction logs the level, then
 * switches on the action code. Level 1 or 2 is allowed for ACTION_CODE_1 to _5 and _7, only level
 * 2 for _6, _8 and _9, and any level for codes not listed.
 */
package com.privavex.app.util;

/**
 * 动作权限验证工具类
 */

public class ActionPowerUtil {

	public static final int ACTION_CODE_1 = 61410561;
	public static final int ACTION_CODE_2 = 61410562;
	public static final int ACTION_CODE_3 = 61410563;
	public static final int ACTION_CODE_4 = 61410564;
	public static final int ACTION_CODE_5 = 61410565;
	public static final int ACTION_CODE_6 = 61410566;
	public static final int ACTION_CODE_7 = 61410567;
	public static final int ACTION_CODE_8 = 61410568;
	public static final int ACTION_CODE_9 = 61410569;

	/**
	 * @param type 用户等级
	 * @param actionCode 动作代码
	 * @return 是否有权限执行该动作
	 */
	public static boolean hasPowerForAction(int type, int actionCode) {

		// Starts as denied; a listed code stays false unless its level test passes. For example,
		// type 1 with ACTION_CODE_6 returns false, while type 1 with ACTION_CODE_7 returns true.
		boolean hasPower = false;
		LogUtil.log("getUserPowerOfAction---用户等级：" + type);

		switch (actionCode) {

		case ACTION_CODE_1:
			if (type == 2 || type == 1) {
				hasPower = true;
			}
			break;
		case ACTION_CODE_2:
			if (type == 2 || type == 1) {
				hasPower = true;
			}
			break;
		case ACTION_CODE_3:
			if (type == 2 || type == 1) {
				hasPower = true;
			}
			break;
		case ACTION_CODE_4:
			if (type == 2 || type == 1) {
				hasPower = true;
			}
			break;
		case ACTION_CODE_5:
			if (type == 2 || type == 1) {
				hasPower = true;
			}
			break;
		case ACTION_CODE_6:
			if (type == 2) {
				hasPower = true;
			}
			break;
		case ACTION_CODE_7:
			if (type == 2 || type == 1) {
				hasPower = true;
			}
			break;
		case ACTION_CODE_8:
			if (type == 2) {
				hasPower = true;
			}
			break;
		case ACTION_CODE_9:
			if (type == 2) {
				hasPower = true;
			}
			break;
		// Any action code outside the nine constants is allowed for every level, including 0 or
		// negative levels.
		default:
			hasPower = true;
			break;
		}
		return hasPower;
	}
}
