/*
 * Lists every kind of row the app's lists can show, each paired with the Android layout resource
 * the row is drawn from. A displayable item reports one of these constants as its viewType, as the
 * loading placeholder reports Loading, so the constant is what links an item to its row layout.
 */
package sa.galretro.mobile.adapter

import sa.galretro.mobile.R

/**
 * layoutId is a generated R.layout resource id, so a reference to a layout file that does not
 * exist fails the build rather than the app at runtime.
 */
enum class ViewType(val layoutId: Int) {
    /**
     * The constants run through home banners, categories, products, cart and checkout, orders,
     * filters, search, gift cards and installment plans; related kinds sit next to each other, but
     * nothing in this enum depends on that order.
     */
    SelectableText(R.layout.item_selectable_text),
    Banner(R.layout.item_home_banner),
    TwoBanners(R.layout.item_home_banner_two),
    ThreeBanners(R.layout.item_home_banner_three),
    BannerItem(R.layout.item_home_banner_item),
    CategoryItem(R.layout.item_category_item),
    Grid(R.layout.item_grid),
    BrandItem(R.layout.item_brand_item),
    List(R.layout.item_list),
    ProductHorizontalCard(R.layout.item_product_horizontal_card),
    ProductVerticalCard(R.layout.item_product_vertical_card),
    ProductCardRow(R.layout.item_product_card_row),
    ProductCartCard(R.layout.item_product_cart_card),
    ProductCart(R.layout.item_product_cart),
    Brand(R.layout.item_brand),
    Order(R.layout.item_order),
    NewsOrPromo(R.layout.item_news_or_promo),
    Points(R.layout.item_points),
    GroupTitle(R.layout.item_group_title),
    CartSpacer(R.layout.item_cart_spacer),
    CartTitle(R.layout.item_cart_title),
    CartSubtitle(R.layout.item_cart_subtitle),
    CartButton(R.layout.item_cart_button),
    CartShortSummary(R.layout.item_short_summary),
    CartPaymentOptions(R.layout.item_cart_payment_options),
    CartAddress(R.layout.item_cart_address),
    CartPrimaryAddress(R.layout.item_cart_address_primary),
    CartLoyalty(R.layout.item_cart_loyalty),
    CartGiftCard(R.layout.item_cart_gift_card),
    CartCoupon(R.layout.item_cart_coupon),
    CartQitaf(R.layout.item_cart_qitaf),
    CartMerit(R.layout.item_cart_merit),
    CartPay(R.layout.item_cart_pay),
    CartPayPayment(R.layout.item_cart_pay_payment),
    GroupSubTitle(R.layout.item_group_subtitle),
    TextContent(R.layout.item_text_content),
    ProductItemLabel(R.layout.item_product_label),
    ProductReview(R.layout.item_product_review),
    /**
     * SearchGroup and SearchGroupRedesign are separate constants with separate layouts, so both
     * row styles can exist side by side and each item picks one.
     */
    SearchGroup(R.layout.item_search_group),
    SearchGroupRedesign(R.layout.item_search_group_redesign),
    ProductOptionItem(R.layout.item_product_option),
    ProductSpecification(R.layout.item_specification),
    ProductHowToItem(R.layout.item_how_to),
    Cards(R.layout.item_cards),
    PlpListCard(R.layout.item_plp_list_card),
    PlpColorVariant(R.layout.item_color_variant),
    PlpColorVariantRow(R.layout.item_color_variant_row),
    /**
     * OrderPriceOld and OrderPrice likewise keep two distinct layouts for the price row.
     */
    OrderPriceOld(R.layout.item_order_price_old),
    OrderPrice(R.layout.item_order_price),
    OrderPriceTotal(R.layout.item_order_price_total),
    OrderShippingMethodHeader(R.layout.item_cart_shipping_method_header),
    OrderShippingMethodFooter(R.layout.item_cart_shipping_method_footer),
    OrderAdditionalDetails(R.layout.item_order_additional_details),
    CartDiscount(R.layout.item_cart_discount),
    OrderStatus(R.layout.item_order_status),
    DeliveryMethod(R.layout.item_shipping_method),
    /**
     * Loading is the type that LoadingDisplayableItem reports, backed by item_loading.
     */
    Loading(R.layout.item_loading),
    Notification(R.layout.item_notification),
    PaymentCard(R.layout.item_payment_card),
    CategoryInnerHeader(R.layout.item_category_inner_header),
    Filter(R.layout.item_filter),
    /**
     * FilterOption shares the item_filter layout with Filter, so layoutId alone cannot tell them
     * apart; code that needs the difference must compare the constants themselves.
     */
    FilterOption(R.layout.item_filter),
    /**
     * AddNewItemOld and AddNewItem, in contrast, point to separate layouts.
     */
    AddNewItemOld(R.layout.item_add_new_old),
    AddNewItem(R.layout.item_add_new),
    PriceRange(R.layout.item_price_range),
    Address(R.layout.item_address),
    StoreWorkTime(R.layout.item_store_work_time),
    CategoryHeader(R.layout.item_category_header),
    CategoryBox(R.layout.item_category_box),
    CategoryBoxRow(R.layout.item_category_box_row),
    LinkItem(R.layout.item_link),
    /**
     * MenuItem is the only entry whose layout is a view_ file rather than an item_ file.
     */
    MenuItem(R.layout.view_saco_menu_item),
    ShopAll(R.layout.item_shop_all),
    SearchEmpty(R.layout.item_search_empty),
    Consignment(R.layout.item_consignments),
    ProductPage(R.layout.item_product),
    GiftCardPage(R.layout.item_gift_card_page),
    GiftCardCheckBalancePage(R.layout.item_gift_card_check_balance_page),
    QuantityBubble(R.layout.item_quantity_bubble),
    InstallmentItem(R.layout.item_installment),
    EarnedCoupon(R.layout.item_earned_coupon),
    BrandPageItem(R.layout.item_brand_page_item),
    Tamara(R.layout.item_tamara),
    TamaraSelection(R.layout.item_tamara_selection),
    TamaraOptionDescription(R.layout.item_tamara_option_description),
    TamaraInstallments(R.layout.item_tamara_installments_recycler),
    TamaraInstallment(R.layout.item_tamara_installment),
    FlashDealsBanner(R.layout.item_flash_deals_banner),
    TimerCell(R.layout.item_timer_cell),
    CartDigitalWallet(R.layout.item_cart_digital_wallet),
    WishListProduct(R.layout.item_wishlist_product),
    ProductInnerSmallImage(R.layout.item_product_small_image),
    ReturnsItem(R.layout.item_returns),
    InterestedProduct(R.layout.item_interested_product),
    LoyaltyActivityCard(R.layout.item_loyalty_activity_card),
    SearchList(R.layout.item_search_list),
    SearchCategoriesList(R.layout.item_search_categories_list),
    MixMatchBundle(R.layout.item_bundle),
    MixMatchBundleProduct(R.layout.item_bundle_product),
    ProductVariants(R.layout.item_product_variants),
    ProductVariantItem(R.layout.item_product_variant_item)
}
