package com.fr.stable.db.constant;

import java.io.Serializable;

/**
 * Stand-in for the platform's type stored as an integer column.
 */
public interface IntegerType extends Serializable {
    int toInteger();
}
