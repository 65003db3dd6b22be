/*
 * Returns from getFactory whatever EntryFactory was passed at construction, so every caller of one
 * provider gets the same factory object.
 */
package app.server;

public class FactoryProvider extends BaseFactoryProvider {

    private EntryFactory factory;

    public FactoryProvider(){
        // default is null
    }

    public FactoryProvider(final EntryFactory factory) {
        this.factory = factory;
    }

    @Override
    public EntryFactory getFactory() {
        return this.factory;
    }
}
