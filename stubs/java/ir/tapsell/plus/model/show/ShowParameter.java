package ir.tapsell.plus.model.show;

/**
 * Stand-in for Tapsell Plus's show parameters (the base type a network checks).
 */
public class ShowParameter {
}
