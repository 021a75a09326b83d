package stub;

/**
 * The ad manager apiService holds and runs when a poll brings nothing and when it stops. Nothing
 * assigns one, so apiService's null checks skip both calls.
 */
public class StubHolder {

    public void execute() {
    }
}
