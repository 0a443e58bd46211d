package sleep;

/**
 * A card for a nap of the length that the nap setting gives.
 */
public class NapCard implements SleepEntry {
}
