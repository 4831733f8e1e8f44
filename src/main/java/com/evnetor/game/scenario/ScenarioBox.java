/*
 * Groups a box's scenario events with the view id of the button that stands for it, and reports
 * how many of those events are done. Static factories build nine boxes, W0B0 to W0B8. Each box
 * gets three new, not-yet-completed events from ScenarioEventsCreator, added in E1, E2, E3 order.
 */
package com.evnetor.game.scenario;

import com.evnetor.R;
import com.evnetor.game.scenario.events.AbstractScenarioEvent;

import java.util.ArrayList;
import java.util.List;

public class ScenarioBox {

	/**
	 * Layout view id of the button that represents this box.
	 */
	private final int _boxImageId;
	/**
	 * Stored as passed, not copied, so changes the caller makes to the list later are seen here
	 * and through getEvents.
	 */
	private final List<AbstractScenarioEvent> _events;
	
	public ScenarioBox(int boxImageViewId, List<AbstractScenarioEvent> events) {
		_boxImageId = boxImageViewId;
		_events = events;
	}
	
	public int getBoxImageId( ) {
		return _boxImageId;
	}
	
	public List<AbstractScenarioEvent> getEvents() {
		return _events;
	}
	
	/**
	 * Counts the events whose isCompleted is true; for example, the first and third done out of
	 * three gives 2.
	 */
	public int getNumberOfCompletedEvents() {
		int completedEvents = 0;
		for(AbstractScenarioEvent event : getEvents()) {
			if(event.isCompleted()) {
				completedEvents ++;
			}
		}
		return completedEvents;
	}
	
	/**
	 * True only when every event is complete. An empty list also counts as complete, since 0
	 * equals 0.
	 */
	public boolean isCompleted() {
		return getNumberOfCompletedEvents() == getEvents().size();
	}
	
	
	/**
	 * Each factory makes its own creator and its own list, so no two boxes share event objects.
	 * The first box asks for the tutorial, 3 games and 200 marbles.
	 */
	public static ScenarioBox createW0B0() {
		ScenarioEventsCreator eCr = new ScenarioEventsCreator();
		
		List<AbstractScenarioEvent> events = new ArrayList<AbstractScenarioEvent>();
		events.add(eCr.createW0B0E1());
		events.add(eCr.createW0B0E2());
		events.add(eCr.createW0B0E3());
		
		// This id ties the box to its button in the scenario layout.
		return new ScenarioBox(R.id.box_button_w0_b0, events);
	}
	
	public static ScenarioBox createW0B1() {
		ScenarioEventsCreator eCr = new ScenarioEventsCreator();
		
		List<AbstractScenarioEvent> events = new ArrayList<AbstractScenarioEvent>();
		events.add(eCr.createW0B1E1());
		events.add(eCr.createW0B1E2());
		events.add(eCr.createW0B1E3());
		
		return new ScenarioBox(R.id.box_button_w0_b1, events);
	}
	
	/**
	 * Box 2 mixes a 500-marble event, a 10-game event and an 800 green-marble event.
	 */
	public static ScenarioBox createW0B2() {
		ScenarioEventsCreator eCr = new ScenarioEventsCreator();
		
		List<AbstractScenarioEvent> events = new ArrayList<AbstractScenarioEvent>();
		events.add(eCr.createW0B2E1());
		events.add(eCr.createW0B2E2());
		events.add(eCr.createW0B2E3());
		
		return new ScenarioBox(R.id.box_button_w0_b2, events);
	}
	
	public static ScenarioBox createW0B3() {
		ScenarioEventsCreator eCr = new ScenarioEventsCreator();
		
		List<AbstractScenarioEvent> events = new ArrayList<AbstractScenarioEvent>();
		events.add(eCr.createW0B3E1());
		events.add(eCr.createW0B3E2());
		events.add(eCr.createW0B3E3());
		
		return new ScenarioBox(R.id.box_button_w0_b3, events);
	}
	
	public static ScenarioBox createW0B4() {
		ScenarioEventsCreator eCr = new ScenarioEventsCreator();
		
		List<AbstractScenarioEvent> events = new ArrayList<AbstractScenarioEvent>();
		events.add(eCr.createW0B4E1());
		events.add(eCr.createW0B4E2());
		events.add(eCr.createW0B4E3());
		
		return new ScenarioBox(R.id.box_button_w0_b4, events);
	}
	
	public static ScenarioBox createW0B5() {
		ScenarioEventsCreator eCr = new ScenarioEventsCreator();
		
		List<AbstractScenarioEvent> events = new ArrayList<AbstractScenarioEvent>();
		events.add(eCr.createW0B5E1());
		events.add(eCr.createW0B5E2());
		events.add(eCr.createW0B5E3());
		
		return new ScenarioBox(R.id.box_button_w0_b5, events);
	}
	
	/**
	 * Box 6 is the only box with a yellow-marble event.
	 */
	public static ScenarioBox createW0B6() {
		ScenarioEventsCreator eCr = new ScenarioEventsCreator();
		
		List<AbstractScenarioEvent> events = new ArrayList<AbstractScenarioEvent>();
		events.add(eCr.createW0B6E1());
		events.add(eCr.createW0B6E2());
		events.add(eCr.createW0B6E3());
		
		return new ScenarioBox(R.id.box_button_w0_b6, events);
	}
	
	public static ScenarioBox createW0B7() {
		ScenarioEventsCreator eCr = new ScenarioEventsCreator();
		
		List<AbstractScenarioEvent> events = new ArrayList<AbstractScenarioEvent>();
		events.add(eCr.createW0B7E1());
		events.add(eCr.createW0B7E2());
		events.add(eCr.createW0B7E3());
		
		return new ScenarioBox(R.id.box_button_w0_b7, events);
	}
	
	/**
	 * The last box holds the highest big-match, points and blue-marble targets.
	 */
	public static ScenarioBox createW0B8() {
		ScenarioEventsCreator eCr = new ScenarioEventsCreator();
		
		List<AbstractScenarioEvent> events = new ArrayList<AbstractScenarioEvent>();
		events.add(eCr.createW0B8E1());
		events.add(eCr.createW0B8E2());
		events.add(eCr.createW0B8E3());
		
		return new ScenarioBox(R.id.box_button_w0_b8, events);
	}
	
}
