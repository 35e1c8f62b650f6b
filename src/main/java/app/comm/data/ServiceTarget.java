package app.comm.data;

/**
 * Marker type; ServiceCall casts its receiver to CommunicationHelper.
 */
public interface ServiceTarget {
}
