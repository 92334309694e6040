/*
 * Paged response that carries a list of Comment entries alongside the inherited page fields.
 */
package com.privavex.app.response;

import com.privavex.app.entity.Comment;

import java.util.List;

public class CommentListResponse extends PagedResponse {

	private List<Comment> comments;

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public String toString() {
		// Prints only the comment list, not the page fields.
		return "CommentStatus [commentList=" + comments + "]";
	}

}
