/*
 * Lists four marble types and picks one at random; RANDOM.nextInt(SIZE) returns 0 to 3, so each
 * type has an equal chance.
 */
package com.evnetor.game.model.components;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public enum MarbleType {
	PLAV,
	CRVEN,
	ZELEN,
	ZUT;

	private static final List<MarbleType> VALUES = Collections.unmodifiableList(Arrays.asList(values()));
	private static final int SIZE = VALUES.size();
	private static final Random RANDOM = new Random();

	public static MarbleType randomMarbleType()
	{
		return VALUES.get(RANDOM.nextInt(SIZE));
	}
}
