package fi.solnotec.orion360.sphere;

import android.util.Log;

import fi.solnotec.logging.Logger;
import fi.solnotec.math.Quaternion2;
import fi.solnotec.util.XmlObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * <p>Represents the configuration information of a given scene.  Basically SphereItem is a list of
 * hotspots.  This information is loaded from an XML file that is parsed using {@code
 * XmlObject.parseArray}.</p>
 */
public class SphereItem extends XmlObject
{
	private static final String TAG = "SphereItem";

	private static final String TAG_SCENE   = "scene";
	private static final String TAG_HOTSPOT = "hotspot";
	private              String name        = "";
	private              String title       = "";
	private              String url         = "";

	private static final String ATTR_NAME      = "name";
	private static final String ATTR_TITLE     = "title";
	private static final String ATTR_URL       = "url";
	private static final String ATTR_ICON      = "icon";
	private static final String ATTR_TIME_STAMP = "timeStamp";
	private static final String ATTR_COORD_X    = "coordX";
	private static final String ATTR_COORD_Y    = "coordY";
	// Action attributes
	private static final String ATTR_ACTION    = "action";
	// a value between 0.0 (transparent) to 1.0 (opaque)
	private static final String ATTR_ALPHA     = "alpha";
	// scale factor of the hotspot
	private static final String ATTR_SCALE     = "scale";

	/**
	 * List of hotspots, sorted by timestamp once loaded from XML
	 */
	private ArrayList <Hotspot> hotspots = new ArrayList <Hotspot>();

	/**
	 * The hotspot with the smallest non-negative timestamp is at this position
	 */
	private int firstValidIndex = -1;

	/**
	 * The hotspot with the largest non-negative timestamp is at this position
	 */
	private int lastValidIndex = -1;

	public static class Hotspot extends Quaternion2
	{
		/**
		 * Coordinates in the video where the hotspot will be
		 * coordX and coordY are between 0.0 and 1.0
		 * coordX is from left to right
		 * coordY from top to bottom
		 */
		public float coordX = -1.0f, coordY = -1.0f;

		/**
		 * Time relative to video
		 */
		public float timeStamp = -1.0f;

		/**
		 * Transparency of hotspot (allows fading)
		 */
		public float alpha = -1.0f;

		/**
		 * Scaling factor of hotspot
		 */
		public float scale = -1.0f;

		/**
		 * Points to the icon if any icon is defined
		 */
		public String     icon   = null;
		public String     url    = null;
		public ActionType action = null;
	}

	/**
	 * Type of action attached to a hotspot.
	 */
	public enum ActionType
	{
		UNDEFINED(-1),
		TEXT(0),
		IMAGE(1),
		VIDEO(2),
		HTML(3);

		private int value;

		ActionType(int value)
		{
			this.value = value;
		}

		int getValue()
		{
			return this.value;
		}

		static int toValue(ActionType actionType)
		{
			// A null action maps to UNDEFINED's value -1.
			return actionType != null ? actionType.getValue() : UNDEFINED.getValue();
		}

		static ActionType fromValue(int value)
		{
			for(ActionType type : values())
			{
				if(type.getValue() == value)
				{
					return type;
				}
			}
			// Returns null, not UNDEFINED, when no constant has the value.
			return null;
		}


		static ActionType fromName(String name)
		{
			for(ActionType type : values())
			{
				if(type.name().equals(name))
				{
					return type;
				}
			}
			return null;
		}
	}

	public String getName()
	{
		return name;
	}

	public String getTitle()
	{
		return title;
	}

	public String getUrl()
	{
		return url;
	}

	public boolean isActiveAt(float time)
	{
		int index = findIndexBefore(time);
		// Negative-timestamp hotspots sort first, so an index below firstValidIndex means the
		// previous spot has no timestamp.
		if(index < 0 || index < firstValidIndex)
		{
			return false;
		}
		// At or past the last valid hotspot
		else if(index >= lastValidIndex)
		{
			// findIndexBefore never returns the last index, so this branch only matters when
			// lastValidIndex is not the final list position.
			if(index > lastValidIndex)
			{
				return false;
			}
			// On the last valid hotspot: active only exactly at its time stamp
			else
			{
				// Exact float comparison: the last valid hotspot is active only when time equals
				// its stamp precisely.
				if(time != getHotspot(index).timeStamp)
				{
					return false;
				}
			}
		}
		// Between first and last, valid
		return true;
	}

	/**
	 * Returns hotspot at the given index.
	 *
	 * @param index position in the hotspot list
	 */
	public Hotspot getHotspot(int index)
	{
		return this.hotspots.get(index);
	}

	/**
	 * Find the hotspot that is last in the list and comes before the given time.
	 * hotspots array is expected to be ordered by timestamps.
	 */
	public Hotspot getPreviousHotspot(float timeStamp)
	{
		int index = findIndexBefore(timeStamp);
		return (index != -1) ? getHotspot(index) : null;
	}

	/**
	 * Returns the position before given time.
	 */
	public int findIndexBefore(float timeStamp)
	{
		int length = this.hotspots.size();
		for(int i = 0; i < length; i++)
		{
			Hotspot spot = this.hotspots.get(i);
			// Returns the index just before the first timestamped hotspot later than the given
			// time; if that hotspot is at index 0 the result is -1, the same as "not found".
			if((spot.timeStamp >= 0) && (timeStamp < spot.timeStamp))
			{
				// With timestamps 1, 3, 5 and time 4 this returns 1; with time 6 no hotspot is
				// later, so -1 is returned even though the list has earlier spots.
				return i - 1;
			}
		}
		return -1;
	}

	/**
	 * Find the hotspot that is first in the list and comes after the given time.
	 * hotspots array is expected to be ordered by timestamps.
	 */
	public Hotspot getNextHotspot(float timeStamp)
	{
		int index = findIndexAfter(timeStamp);
		return (index != -1) ? getHotspot(index) : null;
	}

	/**
	 * Returns the position after the given time
	 */
	public int findIndexAfter(float timeStamp)
	{
		int length = this.hotspots.size();
		for(int i = 0; i < length; i++)
		{
			Hotspot spot = this.hotspots.get(i);
			// Uses >=, so at a time equal to a hotspot's timestamp that hotspot is the next one
			// while findIndexBefore returns it as the previous one only if a later spot exists.
			if(spot.timeStamp >= 0 && spot.timeStamp >= timeStamp)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first hotspot in the hotspots, timestamp is not negative
	 *
	 * @return the first hotspot, null if no valid hotspot found
	 */
	public Hotspot getFirstHotspot()
	{
		for(Hotspot hotspot : hotspots)
		{
			if(hotspot.timeStamp >= 0)
			{
				return hotspot;
			}
		}
		return null;
	}

	/**
	 * Returns the index of the first hotspot in the hotspots, timestamp is not negative
	 *
	 * @return index of the first valid hotspot, -1 if none found
	 */
	public int findFirstValidIndex()
	{
		int length = this.hotspots.size();
		for(int i = 0; i < length; i++)
		{
			Hotspot hotspot = this.hotspots.get(i);
			if(hotspot.timeStamp >= 0)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the last hotspot in the hotspots, timestamp is not negative
	 *
	 * @return the last hotspot, null if no valid hotspot found
	 */
	public Hotspot getLastHotspot()
	{
		for(int i = hotspots.size() - 1; i >= 0; i--)
		{
			Hotspot hotspot = this.hotspots.get(i);
			if(hotspot.timeStamp >= 0)
			{
				return hotspot;
			}
		}
		return null;
	}

	/**
	 * Returns the index of the last hotspot in the hotspots, timestamp is not negative
	 *
	 * @return index of the last valid hotspot, -1 if none found
	 */
	public int findLastValidIndex()
	{
		int length = this.hotspots.size();
		for(int i = length - 1; i >= 0; i--)
		{
			Hotspot hotspot = this.hotspots.get(i);
			if(hotspot.timeStamp >= 0)
			{
				return i;
			}
		}
		return -1;
	}

	/// Returns the previous hotspot divided by the next hotspot at the given time stamp, or null
	/// if either of them is missing. Time refers to video.
	public Quaternion2 getPositionAt(float timeStamp)
	{
		Hotspot a = getPreviousHotspot(timeStamp);
		Hotspot b = getNextHotspot(timeStamp);
		if(a == null || b == null)
		{
			return null;
		}

		return a.divide(b);
	}

	/// Interpolated position between the previous and next hotspot at the given time stamp, or
	/// null if either of them is missing. Time refers to video.
	public Quaternion2 getInterpolatedPositionAt(float timeStamp)
	{
		Hotspot a = getPreviousHotspot(timeStamp);
		Hotspot b = getNextHotspot(timeStamp);
		if(a == null || b == null)
		{
			return null;
		}

		// Equal timestamps would make the blend divide by zero, so the next hotspot is returned
		// directly.
		if(b.coordX == a.coordX && b.coordY == a.coordY || a.timeStamp == b.timeStamp)
		{
			return b;
		}

		// Fraction of the way from a to b; with a at 2 s, b at 6 s and time 3 s the blend is 0.25.
		float blend = (float) (timeStamp - (float) a.timeStamp) /
				(float) (b.timeStamp - (float) a.timeStamp);
		return a.slerp(b, blend);
	}

	public Float getInterpolatedAlpha(float timeStamp)
	{
		Hotspot a = getPreviousHotspot(timeStamp);
		Hotspot b = getNextHotspot(timeStamp);
		// A negative alpha means the attribute was absent, so no value is interpolated.
		if(a == null || b == null || a.alpha < 0 || b.alpha < 0)
		{
			return null;
		}

		if(b.alpha == a.alpha || a.timeStamp == b.timeStamp)
		{
			return b.alpha;
		}

		float blend = (timeStamp - a.timeStamp) / (b.timeStamp - a.timeStamp);
		// With alpha 0.0 at 2 s, 1.0 at 6 s and time 3 s this gives 0.25.
		return a.alpha + blend * (b.alpha - a.alpha);
	}

	public Float getInterpolatedScale(float timeStamp)
	{
		Hotspot a = getPreviousHotspot(timeStamp);
		Hotspot b = getNextHotspot(timeStamp);
		// A negative scale means the attribute was absent, so no value is interpolated.
		if(a == null || b == null || a.scale < 0 || b.scale < 0)
		{
			return null;
		}

		if(b.scale == a.scale || a.timeStamp == b.timeStamp)
		{
			return b.scale;
		}

		float blend = (timeStamp - a.timeStamp) / (b.timeStamp - a.timeStamp);
		// With scale 1.0 at 0 s, 3.0 at 4 s and time 1 s this gives 1.5.
		return a.scale + blend * (b.scale - a.scale);
	}

	//*****************************************
	// XmlObject methods
	//*****************************************

	@Override
	public void setContext(Object context)
	{
	}

	// parses the scene tag
	@Override
	public XmlObject parseNode(Element node, String name, Object context)
	{
		if(name.equals(TAG_SCENE))
		{
			// getAttribute returns an empty string for a missing attribute, so these fields never
			// become null.
			this.name = node.getAttribute(ATTR_NAME);
			this.title = node.getAttribute(ATTR_TITLE);
			this.url = node.getAttribute(ATTR_URL);
			return this;
		}
		// Returning null for any root other than scene leaves this item unparsed.
		Log.e(TAG, "Invalid XML content: encountered node '" + name + "', but was expecting '" +
				TAG_SCENE + "'");
		return null;
	}

	// parses the hotspot child tags
	@Override
	public boolean matchNode(Element node, String name, Object context)
	{
		try
		{
			if(name.equals(TAG_HOTSPOT) && node.hasAttribute(ATTR_COORD_X) &&
					node.hasAttribute(ATTR_COORD_Y))
			{
				Hotspot hotspot = new Hotspot();

				hotspot.coordX = Float.parseFloat(node.getAttribute(ATTR_COORD_X));
				hotspot.coordY = Float.parseFloat(node.getAttribute(ATTR_COORD_Y));

				// transform coordinates into quaternion (relative to center)
				float longitude = (float) (Math.PI - 2 * Math.PI * hotspot.coordX);
				// Maps coordX 0..1 to longitude +PI..-PI and coordY 0..1 to latitude -PI/2..+PI/2;
				// for example coordX 0.5 and coordY 0.5 both give 0, the view center.
				float latitude = (float) (-Math.PI / 2 + Math.PI * hotspot.coordY);

				// Coordinates outside 0..1 are clamped to the sphere's range instead of wrapping
				// around, so coordX 1.2 ends up at longitude -PI.
				longitude = Math.max(-(float) Math.PI, Math.min(longitude, (float) Math.PI));
				latitude =
						Math.max(-(float) Math.PI / 2, Math.min(latitude, (float) Math.PI / 2));
				// Latitude rotation is applied before longitude in the product; swapping the order
				// changes the resulting orientation.
				hotspot.set(Quaternion2.rotationX(latitude).times(Quaternion2.rotationY(longitude)));

				if(node.hasAttribute(ATTR_ALPHA))
				{
					hotspot.alpha = Float.parseFloat(node.getAttribute(ATTR_ALPHA));
				}
				if(node.hasAttribute(ATTR_SCALE))
				{
					hotspot.scale = Float.parseFloat(node.getAttribute(ATTR_SCALE));
				}
				if(node.hasAttribute(ATTR_TIME_STAMP))
				{
					hotspot.timeStamp = Float.parseFloat(node.getAttribute(ATTR_TIME_STAMP));
					Logger.debug(TAG, "Loaded timestamp " + hotspot.timeStamp);
				}
				if(node.hasAttribute(ATTR_ICON))
				{
					hotspot.icon = node.getAttribute(ATTR_ICON);
				}
				if(node.hasAttribute(ATTR_ACTION))
				{
					// An action name that matches no enum constant exactly (case-sensitive) leaves
					// action null, not UNDEFINED.
					hotspot.action = ActionType.fromName(node.getAttribute(ATTR_ACTION));
				}
				if(node.hasAttribute(ATTR_URL))
				{
					hotspot.url = node.getAttribute(ATTR_URL);
				}
				// A hotspot is added only when every numeric attribute parsed; a
				// NumberFormatException skips the whole hotspot, not just the bad attribute.
				this.hotspots.add(hotspot);
			}
		} catch(NumberFormatException ex)
		{
			Logger.error(TAG, Log.getStackTraceString(ex));
		}
		// Always false, so the parser treats each hotspot as consumed here and creates no child
		// object for it.
		return false;
	}

	/**
	 * Sorting must happen before the valid indices are computed, because both index searches and
	 * all lookups assume timestamp order.
	 */
	@Override
	public void onParsed()
	{
		// sort hotspots by time stamp
		Collections.sort(this.hotspots, new TimeComparator());

		// compute some values for visibility checking
		this.firstValidIndex = this.findFirstValidIndex();
		this.lastValidIndex = this.findLastValidIndex();
	}

	/**
	 * Compares timestamps from two hotspots.
	 * Spots with negative timestamps come first.
	 * Spots with timestamps larger than or equal to zero are sorted after that, in ascending order.
	 * If both have negative timestamps they are considered equal.
	 */
	public class TimeComparator implements Comparator
	{
		@Override
		public int compare(Object a, Object b)
		{
			return compareTimestamps((Hotspot) a, (Hotspot) b);
		}

		public int compareTimestamps(Hotspot a, Hotspot b)
		{
			// Negative timestamps mean none was given; all such spots compare equal and sort ahead
			// of timed ones.
			if(a.timeStamp < 0)
			{
				if(b.timeStamp < 0)
				{
					return 0;
				} else
				{
					return -1;
				}
			} else if(b.timeStamp < 0)
			{
				return 1;
			} else if(a.timeStamp < b.timeStamp)
			{
				return -1;
			} else if(a.timeStamp > b.timeStamp)
			{
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Parses the array of SphereItems from the given input stream. Uses XmlObject.parseArray to
	 * parse the stream.
	 *
	 * @param inputStream stream containing the XML
	 * @return array of SphereItems, null if the XML parser could not be configured
	 */
	public static SphereItem[] parseItems(InputStream inputStream)
			throws SAXException, IOException
	{
		try
		{
			Document document = XmlObject.read(inputStream);
			Element element = document.getDocumentElement();

			return (SphereItem[]) XmlObject
					.parseArray(element, SphereItem.class, null, null);
		} catch(ParserConfigurationException e)
		{
			Logger.error(TAG, Log.getStackTraceString(e));
		}
		// Reached only when the parser could not be configured; SAX and IO errors propagate to the
		// caller.
		return null;
	}
}
