// Stands in for the activation SDK's device-id answer.
package com.zenbenia.feature.activation.publish.entity

class DidEntity(val did: String)
