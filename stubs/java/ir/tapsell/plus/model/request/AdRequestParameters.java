package ir.tapsell.plus.model.request;

/**
 * Stand-in for Tapsell Plus's request parameters (the base type a network checks).
 */
public class AdRequestParameters {
}
