/* Stand-in for the Adjust SDK's advertising-id listener (see e_2). */
package c.a.a;

public interface l0 {
    void a(String adId);
}
