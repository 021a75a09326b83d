package ad.gms.play.services.internal.identifier;

/**
 * Stand-in for a Google Play services internal: the advertising-id binder delegate type.
 */
public interface BinderDelegate {
}
