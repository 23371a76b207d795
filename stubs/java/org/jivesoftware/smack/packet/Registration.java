// Replacement for Smack 3.2.1's org.jivesoftware.smack.packet.Registration (the jar's class lacks
// setUsername/setPassword/addAttribute, which telletor.ClientConServer calls). It keeps the jar's
// members that Smack's own classes use (AccountManager, PacketParserUtils, MultiUserChat) and
// precedes the jar on the class path.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/** jabber:iq:register (XEP-0077) 注册请求/应答 */
public class Registration extends IQ {
	private String instructions;
	private String username;
	private String password;
	private Map<String, String> attributes = new LinkedHashMap<String, String>();

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	/**
	 * The 3.2.1 jar's Registration has no username setter; here getChildElementXML writes the
	 * value as its own username element, ahead of any attributes.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void addAttribute(String name, String value) {
		if (attributes == null) {
			attributes = new LinkedHashMap<String, String>();
		}
		attributes.put(name, value);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder("<query xmlns=\"jabber:iq:register\">");
		if (instructions != null) {
			appendElement(buf, "instructions", instructions);
		}
		if (username != null) {
			appendElement(buf, "username", username);
		}
		if (password != null) {
			appendElement(buf, "password", password);
		}
		if (attributes != null) {
			for (Map.Entry<String, String> e : attributes.entrySet()) {
				appendElement(buf, e.getKey(), e.getValue());
			}
		}
		buf.append(getExtensionsXML());
		return buf.append("</query>").toString();
	}

	private static void appendElement(StringBuilder buf, String name, String value) {
		buf.append('<').append(name).append('>');
		if (value != null) {
			buf.append(StringUtils.escapeForXML(value));
		}
		buf.append("</").append(name).append('>');
	}
}
