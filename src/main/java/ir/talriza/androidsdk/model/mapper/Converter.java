package ir.talriza.androidsdk.model.mapper;

/**
 * Converts a server model F into the model T that the controllers use.
 */
public interface Converter<T, F> {

    T convert(F obj);
}
