package options

/** Options a host passes along with showOfferwall. */
class ShowOptions
