/*
 * Set-only request body with a driver's Accepted flag and free-text Comments; Accepted stays false
 * until set.
 */
package com.brimebex.connectedcar.service.body;

public class BodyDriverFeedback {
	private boolean Accepted;
	private String Comments;

	public void setAccepted(boolean accepted) {
		this.Accepted = accepted;
	}

	public void setComments(String comments) {
		this.Comments = comments;
	}
}
