package fi.solnotec.util;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import fi.solnotec.logging.Logger;

/**
 * Base class for objects that can be parsed from XML.
 */
public abstract class XmlObject {
	private static final String TAG = "XmlObject";
	
	/**
	 * Called by the parser to match a parsed element and parse it for values. <br/>
	 * If it returns null, subelements are not processed. Otherwise
	 * {@link #matchNode(Element, String, Object)} is called for each child element.
	 * @return The object to continue parsing with, or null if the node was not matched.
	 */
	public abstract XmlObject parseNode(Element e, String nodeName, Object extra);
	
	/**
	 * Called when all children have been parsed. Only called for objects parsed without a context object. 
	 */
	public void onParsed() {}

	/**
	 * Called by the parser for each child element of a parsed element.
	 */
	public abstract boolean matchNode(Element e, String nodeName, Object extraContext);
	
	/**
	 * Sets a context object for this object.
	 */
	public abstract void setContext(Object context);

	/**
	 * Reads an XML document from the stream.
	 */
	public static org.w3c.dom.Document read(java.io.InputStream in) throws javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.io.IOException {
		return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}
	
	/**
	 * Static utility method that parses an array from an element.
	 * @param parent Element to parse.
	 * @param clazz Object class which is to be matched and parsed.
	 * @return Parsed objects, or null if an error occurred.
	 */
	public static <T extends XmlObject> T[] parseArray(Element parent, Class<T> clazz, Object context, Object extra) {
		try {
			ArrayList<T> childList = new ArrayList<T>(1);
			
			NodeList nodes = parent.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				if (node.getNodeType() != Node.ELEMENT_NODE)
					continue;

				XmlObject child = null;
				
				Class<?> enclClass = clazz.getEnclosingClass();
				if (enclClass != null && context != null && !Modifier.isStatic(clazz.getModifiers())) {
					// Inner classes need the enclosing instance as constructor argument, so
					// context is passed to the constructor instead of setContext.
					Constructor<T> c = clazz.getConstructor(enclClass);
					if (c != null) {
						child = c.newInstance(context);
					}
				} else {
					// With a null context, an inner class has no no-argument constructor and fails
					// here.
					child = (XmlObject)clazz.newInstance();
					child.setContext(context);
				}

				// Every element child is tried; ones parseNode rejects are skipped, not treated as
				// errors.
				XmlObject success = child.parseNode((Element)node, node.getNodeName(), extra);
				if (success != null) {
					// Also parse the children
					child.parseChildren((Element)node, extra);
					childList.add((T)child);

					// onParsed runs only without context, after the children are parsed.
					if (context == null)
						child.onParsed();
				}							
			}
			
			// A typed array is created by reflection because a generic array cannot be made
			// directly.
			return childList.toArray((T[])Array.newInstance(clazz, childList.size()));
		} catch (InstantiationException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		} catch (NoSuchMethodException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		} catch (IllegalArgumentException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		} catch (InvocationTargetException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		}
		
		return null;
	}

	/**
	 * Static utility method that parses a child object from an element.
	 */
	public static <T extends XmlObject> T parseChild(Element parent, Class<T> clazz, Object context, Object extra) {
		T child = null;
		
		try {
			// Parse the first matching child element
			NodeList nodes = parent.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				if (node.getNodeType() != Node.ELEMENT_NODE)
					continue;

				if (child == null) {
					Class<?> enclClass = clazz.getEnclosingClass();
					if (enclClass != null && context != null && !Modifier.isStatic(clazz.getModifiers())) {
						Constructor<T> c = clazz.getConstructor(enclClass);
						if (c != null) {
							child = c.newInstance(context);
						}
					} else {
						child = clazz.newInstance();
						child.setContext(context);
					}

					XmlObject success = child.parseNode((Element)node, node.getNodeName(), extra);
					if (success != null) {
						// Also parse the children
						child.parseChildren((Element)node, extra);
						
						if (context == null)
							child.onParsed();
					}
					else {
						// A rejected element clears child so the next sibling element can be
						// tried.
						child = null;
					}
				} else {
					// Once one element matched, every later element child only logs this warning.
					Logger.warn(TAG, "Tried to parse a child object of type'" + parent.getNodeName() + "', but several objects were found. Ignoring all except the first.");
				}
			}
			
			return child;
		} catch (InstantiationException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		} catch (NoSuchMethodException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		} catch (IllegalArgumentException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		} catch (InvocationTargetException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		}
		
		return child;
	}
	
	/**
	 * Static utility method that parses an object from an element.
	 */
	public static <T extends XmlObject> T parseElement(Element element, Class<T> clazz, Object context, Object extra) {
		T result = null;
		
		try {
			Class<?> enclClass = clazz.getEnclosingClass();
			if (enclClass != null && context != null && !Modifier.isStatic(clazz.getModifiers())) {
				Constructor<T> c = clazz.getConstructor(enclClass);
				if (c != null) {
					result = c.newInstance(context);
				}
			} else {
				result = clazz.newInstance();
				result.setContext(context);
			}

			XmlObject success = result.parseNode(element, element.getNodeName(), extra);
			if (success != null) {
				// Also parse the children
				result.parseChildren(element, extra);
				
				if (context == null)
					result.onParsed();
			}
			else {
				result = null;
			}
		} catch (InstantiationException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		} catch (NoSuchMethodException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		} catch (IllegalArgumentException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		} catch (InvocationTargetException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		}
		
		return result;
	}
	
	/**
	 * Passes each child element of the given element to {@link #matchNode(Element, String, Object)}.
	 */
	public void parseChildren(Element parent, Object extra) {
		NodeList nodes = parent.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE) {
				try {					
					matchNode((Element) node,
							node.getNodeName(), extra);
				
				} catch (NumberFormatException e) {
					Logger.error(TAG, Log.getStackTraceString(e));
				}
			}
		}
	}
	
	protected static boolean parseBoolean(String value) {
		
		if (value == null || value.length() == 0)
		{
			Log.w(TAG, "Unexpected empty boolean string, assuming FALSE");
			return false;
		}
			
		
		// Only "0", "1", "true" and "false" are recognised, case-insensitively for the words;
		// anything else non-empty counts as true.
		if (value.equals("0") || value.equalsIgnoreCase("false"))
			return false;
		
		if (value.equals("1") || value.equalsIgnoreCase("true"))
			return true;
		
		Log.w(TAG, "Unexpected boolean string '" + value + "', assuming TRUE");
		return true;
			
	}
}
