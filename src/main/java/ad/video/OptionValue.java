/*
 * An immutable pair of a string value and an enabled flag, read through two getters.
 */
package ad.video;

public class OptionValue
{
    public final String value;
    public final boolean enabled;

    public OptionValue(String _value, boolean _enabled)
    {
        value = _value;
        enabled = _enabled;
    }

    public String getValue()
    {
        return value;
    }

    public boolean getEnabled()
    {
        return enabled;
    }
}
