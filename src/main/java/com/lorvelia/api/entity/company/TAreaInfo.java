package com.lorvelia.api.entity.company;

import java.io.Serializable;

/**
 * Reply bean of TCompanyAPI; the app reads none of its fields.
 */
public class TAreaInfo implements Serializable {
}
