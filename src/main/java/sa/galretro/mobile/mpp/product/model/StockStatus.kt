/*
 * Defines three stock levels: in stock, limited stock and out of stock.
 */
package sa.galretro.mobile.mpp.product.model

enum class StockStatus {
    inStock,
    limitedStock,
    outOfStock
}
