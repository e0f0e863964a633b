package com.fennotia.memorialtallpro.model;

/**
 * A residential cell as the cell list pages it.
 */
public class CellInfoVO extends CellInfoEO {
}
