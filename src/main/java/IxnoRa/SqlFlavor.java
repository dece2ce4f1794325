package IxnoRa;

/**
 * RenderOptions under their older name.
 */
public interface SqlFlavor extends RenderOptions {
}
