package IxnoRa;

/**
 * EXISTS (sub-query); the normalizer leaves it as it is.
 */
public class ExistsPredicate extends Predicate {
}
