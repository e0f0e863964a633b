// Stand-in for ConvenientBanner 2.0.x (com.bigkoo.convenientbanner.holder): makes a page holder.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
