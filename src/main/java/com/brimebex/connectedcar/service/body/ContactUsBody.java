/*
 * Contact-us request body with a sender name, an integer contact type, a description and a list of
 * attachments. Each attachment is an extension string plus a string stream. toString prints every
 * field, and the list prints through each Attachments.toString.
 */
package com.brimebex.connectedcar.service.body;

import java.util.ArrayList;
import java.util.List;

public class ContactUsBody {
	private String Name;
	/**
	 * Stays 0 until setContactType is called.
	 */
	private int ContactType;
	private String Description;
	/**
	 * Starts as an empty list, so getAttachments returns non-null until setAttachments stores
	 * another list. That list is kept by reference and may be null.
	 */
	private List<Attachments> Attachments = new ArrayList<>();

	public List<ContactUsBody.Attachments> getAttachments() {
		return Attachments;
	}

	public int getContactType() {
		return ContactType;
	}

	public String getDescription() {
		return Description;
	}

	public String getName() {
		return Name;
	}

	public void setAttachments(List<ContactUsBody.Attachments> attachments) {
		this.Attachments = attachments;
	}

	public void setContactType(int contactType) {
		this.ContactType = contactType;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public void setName(String name) {
		this.Name = name;
	}

	@Override
	public String toString() {
		return "ContactUsBody{" +
				"Name='" + Name + '\'' +
				", Description='" + Description + '\'' +
				", ContactType=" + ContactType +
				", Attachments=" + Attachments +
				'}';
	}

	/**
	 * Holds one attachment's content and extension as strings. Its toString includes the whole
	 * AttachmentStream, so large attachments produce long strings.
	 */
	public static class Attachments {
		private String AttachmentStream;
		private String AttachmentExtension;

		public String getAttachmentExtension() {
			return AttachmentExtension;
		}

		public String getAttachmentStream() {
			return AttachmentStream;
		}

		public void setAttachmentExtension(String attachmentExtension) {
			this.AttachmentExtension = attachmentExtension;
		}

		public void setAttachmentStream(String attachmentStream) {
			this.AttachmentStream = attachmentStream;
		}

		@Override
		public String toString() {
			return "Attachments{" +
					"AttachmentStream='" + AttachmentStream + '\'' +
					", AttachmentExtension='" + AttachmentExtension + '\'' +
					'}';
		}
	}
}
