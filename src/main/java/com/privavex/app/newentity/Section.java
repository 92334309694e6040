/*
 * Groups a named section with its list of Character entries; the list reference is stored and
 * returned as given, so edits made through it show in the section.
 */
package com.privavex.app.newentity;

import java.util.List;

/**
 * 构建ListView中每一项 部分的实体（把主动偶像的人物按部分展现，类似通讯录）
 */
public class Section {

	private String name; // 姓名表示
	private List<Character> characters; // 包含字符拼接

	public List<Character> getCharacters() {
		return characters;
	}

	public String getName() {
		return name;
	}

	public void setCharacters(List<Character> characters) {
		this.characters = characters;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Section [name=" + name + ", characters=" + characters + "]";
	}

}
