/*
 * Holds a column's id and display name, both Strings that stay null until set.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * A news column.
 */
public class ColumnBean implements Serializable {
	private String id;
	private String catName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}
}
