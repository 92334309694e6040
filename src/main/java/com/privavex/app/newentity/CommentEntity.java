/*
 * Serializable bean for one comment on a video: the author's id, photo and nickname, the video id,
 * the comment text and the time it was added.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

public class CommentEntity implements Serializable {

	private String userId;
	private String photo; // 用户图片
	private String nickName; // 用户昵称
	private String vId;
	/**
	 * Text and addTime are stored as given; empty or null values are not rejected, and addTime
	 * stays an unparsed string.
	 */
	private String commentContent;
	private String addTime;

	public String getAddTime() {
		return addTime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUserId() {
		return userId;
	}

	public String getvId() {
		return vId;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setvId(String vId) {
		this.vId = vId;
	}

	@Override
	public String toString() {
		// Prints every field, including the whole comment text.
		return "CommentEntity [userId=" + userId + ", photo=" + photo
				+ ", nickName=" + nickName + ", vId=" + vId + ", commentContent=" + commentContent
				+ ", addTime=" + addTime + "]";
	}

}
