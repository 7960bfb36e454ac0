package fraudect.sdk.global;

/**
 * Stand-in for the tracker SDK's tracker types.
 */
public enum TrackerType {
    Online
}
