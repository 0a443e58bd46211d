/*
 * Holds the cycle count of one card, fixed when the card is built.
 */
package sleep;

/**
 * A card for sleep that ends after a whole number of cycles.
 */
public class CycleCard implements SleepEntry {

    private final int cycles;

    public CycleCard(int cycles) {
        this.cycles = cycles;
    }

    public int getCycles() {
        return cycles;
    }
}
