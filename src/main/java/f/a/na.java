/*
 * Getter and setter pair for the userId string, implemented by ma.
 */
package f.a;

public interface na {
    public String realmGet$userId();
    public void realmSet$userId(String value);
}
