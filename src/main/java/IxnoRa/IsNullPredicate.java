package IxnoRa;

/**
 * x IS NULL; the normalizer leaves it as it is.
 */
public class IsNullPredicate extends Predicate {
}
