package com.fr.decision.authority.event;

import com.fr.event.Event;

/**
 * Stand-in for the platform's events fired with the id of an analysis table that is deleted or
 * moved to public.
 */
public enum AnalysisTableEvent implements Event<String> {
    DELETE, MOVE_TO_PUBLIC
}
