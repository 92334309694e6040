package com.privavex.app.entity;

/**
 * A comment of the old comment list (GetComments), filled by hand from commentcontent, nickname, photo, submittimes.
 */
public class Comment {
    /**
     * All four fields stay null until set by hand.
     */
    private String commentContent;
    private String nickName;
    private String photo;
    private String submitTimes;

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSubmitTimes() {
        return submitTimes;
    }

    public void setSubmitTimes(String submitTimes) {
        this.submitTimes = submitTimes;
    }
}
