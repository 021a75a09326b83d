package anetwork.jobs;

/**
 * any object that want to convert into Json should implement this
 */
public interface JsonSerializable<T> {
  /**
   * get value of jsonSerializable
   * @return the value put into the json
   */
  String toJsonValue();
}
