/*
 * Holds one tutorial step in final fields set once in the constructor: a 1-based step number, the
 * instruction text, the marbles to drop, the start and end cells of the expected move, and the
 * cells to highlight. Getters return the stored objects themselves, so a caller that changes the
 * returned list or set changes this step.
 */
package com.evnetor.tutorial;

import com.evnetor.game.model.Marble;
import com.evnetor.game.model.components.TablePosition;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TutorialState {

	private final int _stateNumber;

	private final String _text;

	private final List<Marble> _marblesToDrop;

	private final TablePosition _startTablePosition;

	private final TablePosition _endTablePosition;

	private final Set<TablePosition> _glowingTablePositions;

	public TutorialState(int stateNumber, String text, List<Marble> marblesToDrop,
			TablePosition startTablePosition, TablePosition endTablePosition,
			Set<TablePosition> glowingTablePositions) {
		_stateNumber = stateNumber;
		_text = text;
		_marblesToDrop = marblesToDrop;
		_startTablePosition = startTablePosition;
		_endTablePosition = endTablePosition;
		// The glowing cells are copied into a fresh HashSet, so a null argument gives an empty set
		// instead of null, and later changes to the caller's set do not reach this step; the
		// marble list, by contrast, is stored as the given reference.
		_glowingTablePositions = new HashSet<>();
		if (glowingTablePositions != null) {
			_glowingTablePositions.addAll(glowingTablePositions);
		}
	}

	public TablePosition getEndTablePosition() {
		return _endTablePosition;
	}

	public List<Marble> getMarblesToDrop() {
		return _marblesToDrop;
	}

	public TablePosition getStartTablePosition() {
		return _startTablePosition;
	}

	public String getText() {
		return _text;
	}

	public int getStateNumber() {
		return _stateNumber;
	}

	public Set<TablePosition> getGlowingTablePositions() {
		return _glowingTablePositions;
	}
}
