package com.adventnet.persistence;

/**
 * Stand-in for the host framework's persistence data object, which the host hands to a service's
 * create. It carries nothing here.
 */
public interface DataObject {
}
