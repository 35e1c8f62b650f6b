package app.comm.data;

/**
 * Marker type; ServiceCall casts its receiver to CommunicationService.
 */
public interface ServiceTarget {
}
