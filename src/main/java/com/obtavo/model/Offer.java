package com.obtavo.model;

import java.util.Date;

/**
 * Conveys functionality specific to the 'Offer' model object
 */
public class Offer extends com.obtavo.model.generated.Offer {
	public Offer(Accessor oAccessor) {
		super(oAccessor);
	}

	/**
	 * A null start or end is treated as unbounded; the exact start or end instant still counts as
	 * valid.
	 */
	public boolean isValidOffer() {
		Date _now = new Date();
		Date _start = getStartTime();
		Date _end = getEndTime();

		// true when the offer has not started yet / has already ended
		boolean _beforeStartTime = false;
		boolean _afterEndTime = false;

		if (_start != null)
			_beforeStartTime = _now.before(_start);

		if (_end != null)
			_afterEndTime = _now.after(_end);

		return !_beforeStartTime && !_afterEndTime;
	}
}
