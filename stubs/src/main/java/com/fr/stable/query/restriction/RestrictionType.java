package com.fr.stable.query.restriction;

/**
 * Stand-in for the platform's query restriction kinds.
 */
public enum RestrictionType {
    EQ, NEQ, IN, NIN, LIKE, STARTWITH, INQUERY, AND, OR
}
