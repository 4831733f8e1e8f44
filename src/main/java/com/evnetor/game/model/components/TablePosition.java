/*
 * Mutable row and column cell position with value equality, so it can serve as a key in hash-based
 * collections. The hash packs row*1000+column, so positions differ in hash unless a column falls
 * outside 0 to 999; for example, (0;1000) and (1;0) both give 1000. Changing row or column while
 * the object sits in a hash set or map breaks lookups.
 */
package com.evnetor.game.model.components;

public class TablePosition {
	private int _column;
	private int _row;

	public TablePosition(int row, int column) {
		_row = row;
		_column = column;
	}

	public int getColumn() {
		return _column;
	}

	public int getRow() {
		return _row;
	}
	
	@Override
	public int hashCode() {		
		return _row*1000+_column;
	}

	@Override
	public String toString() {
		// Produces text such as "(2;5)" for row 2, column 5.
		return "("+_row + ";" + _column +")";
	}

	public void setColumn(int _column) {
		this._column = _column;
	}

	public void setRow(int _row) {
		this._row = _row;
	}
	
	@Override
	public boolean equals(Object object)
    {
        boolean sameSame = true;

        // Equal when the object is the same instance, or another TablePosition with the same row
        // and column; null or any other type is unequal.
        if (object != this) {
            if (object != null && object instanceof TablePosition) {
                TablePosition other = (TablePosition) object;
                if (this.getColumn() != other.getColumn() || this.getRow() != other.getRow()) {
                    sameSame = false;
                }
            } else {
                sameSame = false;
            }
        } else {
            sameSame = true;
        }
        return sameSame;
    }
}
