/*
 * Stores save progress: the current world and box level plus the progress of each event in that
 * box, serialized as versioned JSON. loadFromJson clears the state first and leaves it zeroed if
 * the version or the JSON is wrong. setBoxEvents captures the events from a scenario, and
 * updateBoxEvents writes the saved progress back depending on whether a box comes before, at or
 * after the saved level. toBytes and the byte-array constructor convert in both directions through
 * the platform default charset.
 */
package com.evnetor.game.save;

import android.util.Log;

import com.evnetor.game.scenario.events.AbstractScenarioEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveGame {

	private static final String TAG = SaveGame.class.getSimpleName();
	
	public static final int MIN_STARS=0;
	public static final int MAX_STARS=7;
	
	/**
	 * Must equal the stored "version" value exactly, or loading discards the save.
	 */
	private static final String SERIAL_VERSION = "1.1";

	private static final String VERSION_KEY = "version";
	private static final String EVENTS_KEY = "events";
	private static final String WORLD_LEVEL_KEY = "worldLevel";
	private static final String BOX_LEVEL_KEY = "boxLevel";
	
	/**
	 * Events of the current box only; a position in this list matches the position in the
	 * scenario's event list.
	 */
	private List<SaveEvent> mboxEvents = new LinkedList<SaveEvent>();
	private int mWorldLevel = 0;
	private int mBoxLevel = 0;
	

	public SaveGame() {}

	public SaveGame(byte[] data) {
		if(data != null) {
			loadFromJson(new String(data));
		}
	}

	public void loadFromJson(String serialized) {
		// Clears the old state first, so empty or null input leaves levels at 0 and no events.
		zero();
		if(serialized == null || serialized.trim().equals("")) { return; }

		try {
			JSONObject json = new JSONObject(serialized);

			String format = json.getString(VERSION_KEY);
			if (!format.equals(SERIAL_VERSION)) {
				// Caught below like a syntax error, so the fields are cleared.
				throw new JSONException("Unexpected save format "+format);
			}
			JSONObject events = json.getJSONObject(EVENTS_KEY);
			Iterator<?> iter = events.keys();
			while (iter.hasNext()) {
				// Each value, such as "true-3", becomes a SaveEvent; the keys are not read as
				// indices, so list order follows key iteration order.
				String ordinalNumber = (String)iter.next();
				mboxEvents.add(new SaveEvent(events.getString(ordinalNumber)));
			}
			String worldLevelString = json.getString(WORLD_LEVEL_KEY);
			try
			{
				// Bad level text is printed and skipped, leaving the level at 0.
				mWorldLevel = Integer.valueOf(worldLevelString);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			String boxLevelString = json.getString(BOX_LEVEL_KEY);
			try
			{
				mBoxLevel = Integer.valueOf(boxLevelString);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
			Log.e(TAG, "Save data has a syntax error: "+serialized, ex);
			zero();
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			Log.e(TAG, "Save data has an invalid number in it: "+serialized, ex);
			zero();
		}
	}
	
	public byte[] toBytes() {
		return toString().getBytes();
	}

	@Override
	public String toString() {
		JSONObject json;
		try {
			JSONObject events = new JSONObject();
			for (int i=0; i<mboxEvents.size(); i++) {
				// Keys are "0", "1", and so on; each SaveEvent is written through its toString,
				// for example "false-2", which its string constructor reads back.
				events.put(Integer.toString(i), mboxEvents.get(i));
			}

			json = new JSONObject();
			json.put(VERSION_KEY, SERIAL_VERSION);
			json.put(WORLD_LEVEL_KEY, mWorldLevel);
			json.put(BOX_LEVEL_KEY, mBoxLevel);
			json.put(EVENTS_KEY, events);

		} catch (JSONException ex) {
			ex.printStackTrace();
			// Wraps the checked JSON error, so callers get an unchecked exception.
			throw new RuntimeException("Error converting save data to JSON.", ex);
		}

		return json.toString();
	}

	public void zero() {
		mWorldLevel = 0;
		mBoxLevel = 0;
		mboxEvents.clear();
	}
	
	public void updateBoxEvents(int world, int box, List<AbstractScenarioEvent> boxEvents)
	{
		boolean completedBox = false;
		boolean unavailableBox = false;
		boolean currentBox = false;
		// Compares the world first, then the box; with a save at world 1, box 3, box (1,2) is
		// completed, boxes (1,4) and (2,0) are reset, and (1,3) is restored.
		if(world < mWorldLevel)
			completedBox = true;
		else if(world > mWorldLevel)
			unavailableBox = true;
		else
			if(box < mBoxLevel)
				completedBox = true;
			else if(box > mBoxLevel)
				unavailableBox = true;
			else
				currentBox = true;
		for(AbstractScenarioEvent boxEvent : boxEvents)
		{
			if(completedBox)
			{
				boxEvent.setCompleted(true);
			}
			else if(unavailableBox)
			{
				boxEvent.setCompleted(false);
				boxEvent.setCurrentNumber(0);
			}
			else if(currentBox)
			{
				// Saved progress is applied only when the event counts match; otherwise the
				// current box's events are left unchanged.
				if(boxEvents.size() == mboxEvents.size())
				{
					// indexOf returns the first element equal to boxEvent, so the mapping to saved
					// positions relies on the events' equals.
					int index = boxEvents.indexOf(boxEvent);
					SaveEvent savedEvent = mboxEvents.get(index);
					if(savedEvent != null)
					{
						boxEvent.setCompleted(savedEvent.ismCompleted());
						boxEvent.setCurrentNumber(savedEvent.getmCurrent());
					}
				}
			}
		}
	}
	
	public void setBoxEvents(int world, int box, List<AbstractScenarioEvent> scenarioEvents)
	{
		// Snapshots each event's completed flag and current number before replacing the stored
		// level and list.
		List<SaveEvent> newEvents = new ArrayList<SaveEvent>();
		for(AbstractScenarioEvent scenarioEvent : scenarioEvents)
		{
			SaveEvent saveEvent = new SaveEvent(scenarioEvent);
			newEvents.add(saveEvent);
		}
		
		mWorldLevel = world;
		mBoxLevel = box;
		mboxEvents.clear();
		mboxEvents.addAll(newEvents);
	}
	
	/**
	 * Progress of one event, in the text form "completed-current".
	 */
	public class SaveEvent
	{
		private boolean mCompleted;
		private int mCurrent;
		
		public SaveEvent(String stringSaveEvent)
		{
			if(stringSaveEvent != null && stringSaveEvent.contains("-")) { 	
				String mainDelimiter = "-";
				String[] parts = stringSaveEvent.split(mainDelimiter);
				// Exactly two parts are required, so a negative count such as "true--1" is ignored
				// and the fields stay false and 0.
				if (parts.length == 2) {
					try
					{
						// Boolean.valueOf gives true only for "true" in any letter case and false
						// for any other text.
						mCompleted = Boolean.valueOf(parts[0]);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					try
					{
						mCurrent = Integer.valueOf(parts[1]);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		public SaveEvent(AbstractScenarioEvent scenarioEvent)
		{
			// A null event leaves the defaults false and 0.
			if(scenarioEvent != null)
			{
				mCompleted = scenarioEvent.isCompleted();
				mCurrent = scenarioEvent.getCurrentNumber();
			}
			
		}
		
		@Override
		public String toString()
		{
			return mCompleted+"-"+mCurrent;
		}

		public int getmCurrent() {
			return mCurrent;
		}

		public void setmCurrent(int mCurrent) {
			this.mCurrent = mCurrent;
		}

		public boolean ismCompleted() {
			return mCompleted;
		}

		public void setmCompleted(boolean mCompleted) {
			this.mCompleted = mCompleted;
		}
	}
}
