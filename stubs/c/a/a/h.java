/* Stand-in for the Adjust SDK's event (see e_2). */
package c.a.a;

public class h {

    final String token;

    public h(String token) {
        // Takes any token; Adjust's event rejects one that is not six characters long.
        this.token = token;
    }
}
