package ir.tapsell.plus.model;

/**
 * Stand-in for Tapsell Plus's show error (the app reads none of its members).
 */
public class TapsellPlusErrorModel {
}
