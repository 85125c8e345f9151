// Stand-in for androidx.lifecycle's MutableCreationExtras: a copy of the initial extras that can be added to.
// Only the members this app calls.
package extras;

public class CreationExtras extends ExtrasSource {
    public CreationExtras(ExtrasSource initial) {
        map.putAll(initial.map);
    }
}
