package sleep;

/**
 * One card of the time list: CardAdapter casts each item to this type and tells the kinds apart
 * by class.
 */
public interface SleepEntry {
}
